/*
 * Spring-bound settings under the av-license-provider prefix for the alpha license cache: whether
 * it is used, how many files it holds, and how long each file stays after loading.
 */
package com.avast.avm.installation.download.impl.license;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConfigurationProperties("av-license-provider")
public class AvLicenseFileProviderSettings {

	/**
	 * When false, every license request goes straight to alpha. This flag is read on each call.
	 */
	private boolean enableCache = true;
	/** License files cache maximum size - in number of files */
	private int cacheSize = 1000;
	/** Keep cached license files time - in seconds */
	private int keepCachedTimeInSeconds = 60;

	public boolean isEnableCache() {
		return enableCache;
	}

	public void setEnableCache(boolean enableCache) {
		this.enableCache = enableCache;
	}

	public int getCacheSize() {
		return cacheSize;
	}

	public AvLicenseFileProviderSettings setCacheSize(int cacheSize) {
		this.cacheSize = cacheSize;
		return this;
	}

	public int getKeepCachedTimeInSeconds() {
		return keepCachedTimeInSeconds;
	}

	public void setKeepCachedTimeInSeconds(int keepCachedTimeInSeconds) {
		this.keepCachedTimeInSeconds = keepCachedTimeInSeconds;
	}
}
