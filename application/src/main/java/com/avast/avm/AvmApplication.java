/*
 * Boots the service as a Spring Boot application whose component scan spans three package roots.
 * It adds one bean of its own: the clock that time-dependent beans receive, fixed to UTC.
 */
package com.avast.avm;

import java.time.Clock;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;

/**
 * Starts the service: the modules' beans, and the stand-ins of the libraries they use.
 */
@SpringBootApplication(scanBasePackages = {"com.avast.avm", "com.avast.bc", "com.avast.business"})
public class AvmApplication {

    public static void main(String[] args) {
        SpringApplication.run(AvmApplication.class, args);
    }

    @Bean
    public Clock clock() {
        return Clock.systemUTC();
    }
}
