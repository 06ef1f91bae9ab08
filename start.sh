#!/usr/bin/env bash
# Starts the stand-in servers (installer builder on 9081, on-premise cloud on 9082) and the
# service in one deployment: ./start.sh cloud | ./start.sh on-premise. Build first with
# mvn -B -q install -DskipTests.
set -euo pipefail
cd "$(dirname "$0")"
JAR=application/target/application-1.0.0-SNAPSHOT.jar
case "${1:-cloud}" in
    cloud) PROFILES=av-management,sharding-cassandra ;;
    on-premise) PROFILES=av-management,on-premise ;;
    *) echo "usage: $0 cloud|on-premise" >&2; exit 2 ;;
esac
stand_in() {
    java -cp "$JAR" -Dloader.main="com.avast.stubs.server.$1" org.springframework.boot.loader.PropertiesLauncher "$2" &
}
stand_in InstallerBuilderServer 9081
stand_in OnPremiseCloudServer 9082
trap 'kill $(jobs -p) 2>/dev/null' EXIT
java -jar "$JAR" --spring.profiles.active="$PROFILES"
