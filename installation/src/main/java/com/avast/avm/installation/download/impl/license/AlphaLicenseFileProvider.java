/*
 * Supplies the license file and license id for an installation package when the on-premise profile
 * is not active. provide first hands off to TemporaryLicenseFileProvider if the
 * generated-temporary-license toggle is active or the call runs in an anonymous execution context.
 * Otherwise it resolves the company from the shard context and reads that company's wallet key. It
 * then fetches the license bytes for that key from the alpha IQS provider, through a size- and
 * time-bounded cache unless caching is disabled. Finally it asks AvLicenseIdProvider to choose the
 * license id from those bytes for the installation token and the company's account.
 */
package com.avast.avm.installation.download.impl.license;

import com.avast.avm.account.Account;
import com.avast.avm.account.AccountService;
import com.avast.avm.account.AvmAccountCompanyProvider;
import com.avast.avm.installation.download.InstallationPackageException;
import com.avast.avm.installation.download.model.InstallationPackageDefinition;
import com.avast.avm.installation.download.model.ServerConnection;
import com.avast.avm.installation.setting.model.PostInstallationSetting;
import com.avast.bc.alpha.iqs.AlphaIQSLicenseFileProvider;
import com.avast.bc.featuretoggles.BusinessConsoleFeature;
import com.avast.bc.license.impl.company.CompanyInfoProvider;
import com.avast.business.exception.BusinessConsoleErrorCode;
import com.avast.business.exception.BusinessConsoleException;
import com.avast.business.execution.AnonymousExecutionContext;
import com.avast.business.execution.ExecutionEnvironment;
import com.avast.business.platform.license.model.LicenseFileContent;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.google.protobuf.ByteString;

import java.util.Optional;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Named;

import org.springframework.context.annotation.Primary;
import org.springframework.context.annotation.Profile;

@Named
@Primary
@Profile("!on-premise")
public class AlphaLicenseFileProvider implements AvLicenseFileProvider {

	private final AvmAccountCompanyProvider avmAccountCompanyProvider;
	private final AlphaIQSLicenseFileProvider alphaIQSLicenseFileProvider;
	private final CompanyInfoProvider companyInfoProvider;
	private final Cache<LicenseFileCacheKey, ByteString> licenseFileCache;
	private final TemporaryLicenseFileProvider temporaryLicenseFileProvider;
	private final AvLicenseIdProvider avLicenseIdProvider;
	private final AvLicenseFileProviderSettings settings;
	private final AccountService accountService;

	@Inject
	public AlphaLicenseFileProvider(AvmAccountCompanyProvider avmAccountCompanyProvider,
		AlphaIQSLicenseFileProvider alphaIQSLicenseFileProvider, CompanyInfoProvider companyInfoProvider,
		AvLicenseFileProviderSettings settings, TemporaryLicenseFileProvider temporaryLicenseFileProvider,
		AvLicenseIdProvider avLicenseIdProvider, AccountService accountService) {
		this.avmAccountCompanyProvider = avmAccountCompanyProvider;
		this.alphaIQSLicenseFileProvider = alphaIQSLicenseFileProvider;
		this.companyInfoProvider = companyInfoProvider;
		this.settings = settings;
		this.temporaryLicenseFileProvider = temporaryLicenseFileProvider;
		this.avLicenseIdProvider = avLicenseIdProvider;
		this.accountService = accountService;

		// Size and expiry are read once here, so later changes to the settings object do not
		// resize or re-time the cache. With the defaults it holds up to 1000 files, each dropped
		// 60 seconds after it was loaded.
		this.licenseFileCache = CacheBuilder.newBuilder().maximumSize(settings.getCacheSize())
			.expireAfterWrite(settings.getKeepCachedTimeInSeconds(), TimeUnit.SECONDS).build();
	}

	@Override
	public AvLicenseFileProviderResponse provide(Account.Origin origin, InstallationPackageDefinition definition,
		PostInstallationSetting setting, ServerConnection serverConnection) {
		// The toggle is checked on each call before any company lookup, so the temporary path
		// needs no company, wallet key or cache.
		if (BusinessConsoleFeature.USE_GENERATED_TEMPORARY_LICENSE_FILE.isActive()) {
			return temporaryLicenseFileProvider.provide(origin, definition, setting, serverConnection);
		}
		
		// Anonymous execution contexts are routed to the temporary provider too, so the company,
		// wallet key and account lookups below run only for non-anonymous contexts.
		if (ExecutionEnvironment.isExecutionContext(AnonymousExecutionContext.class)) {
			return temporaryLicenseFileProvider.provide(origin, definition, setting, serverConnection);
		}

		ByteString companyId = avmAccountCompanyProvider.companyIdByShardContext();
		// A company without a wallet key fails the call with INTERNAL_SERVER_ERROR before any
		// alpha request or cache access.
		String walletKey = extractWalletKeyFromCompanyInfo(companyId);
		ByteString licenseFile;
		try {
			licenseFile = getLicenseFile(walletKey);
		} catch (InstallationPackageException e) {
			throw new BusinessConsoleException(BusinessConsoleErrorCode.INTERNAL_SERVER_ERROR,
				"Unable to load cached license file or load from alpha by wallet key [" + walletKey + "]");
		}
		String installationToken = setting.installationId().getInstallationToken();

		ByteString accountId = avmAccountCompanyProvider.avmAccountIdByCompanyId(companyId);
		Account account = accountService.get(accountId);
		String rightLicenseId = avLicenseIdProvider.provide(account, licenseFile, installationToken);

		// The license id may be null when no antivirus certificate qualifies; the license bytes
		// are returned either way.
		return AvLicenseFileProviderResponse.builder().withLicense(licenseFile).withLicenseId(rightLicenseId).build();
	}

	private ByteString getLicenseFile(String walletKey) throws InstallationPackageException {
		if (!settings.isEnableCache()) {
			return getLicenseFileFromAlpha(walletKey);
		}

		LicenseFileCacheKey cacheKey = LicenseFileCacheKey.key(walletKey);
		try {
			// Guava runs the loader only on a miss or after expiry, and concurrent misses for the
			// same key wait for a single load. A failed load is not stored, so the next call
			// retries it. Checked loader exceptions arrive as ExecutionException, while unchecked
			// ones such as BusinessConsoleException surface as Guava's UncheckedExecutionException
			// rather than through this catch.
			return licenseFileCache.get(cacheKey, () -> getLicenseFileFromAlpha(walletKey));
		} catch (ExecutionException e) {
			throw new InstallationPackageException("Exception while caching the file", e);
		}
	}

	/**
	 * An empty result from alpha becomes an INTERNAL_SERVER_ERROR naming the wallet key, so no
	 * null value ever reaches the caller or the cache.
	 */
	private ByteString getLicenseFileFromAlpha(String walletKey) {
		Optional<LicenseFileContent> licenseFileContent = alphaIQSLicenseFileProvider.getLicenseFileContent(walletKey);
		return licenseFileContent.map(LicenseFileContent::getBytes).orElseThrow(() -> new BusinessConsoleException(
			BusinessConsoleErrorCode.INTERNAL_SERVER_ERROR,
			"Unable to get license file content from alpha by wallet key [" + walletKey + "]"));
	}

	private String extractWalletKeyFromCompanyInfo(ByteString companyId) {
		Optional<String> companyWalletKey = companyInfoProvider.fromCompanyId(companyId).getWalletKey();
		return companyWalletKey.orElseThrow(() -> new BusinessConsoleException(
			BusinessConsoleErrorCode.INTERNAL_SERVER_ERROR, "Unable to get wallet key from company."));
	}

	/**
	 * Equality and hash depend on the wallet key alone, so lookups for equal wallet keys share one
	 * cache entry.
	 */
	private static final class LicenseFileCacheKey {

		private final String walletKey;

		public static LicenseFileCacheKey key(String walletKey) {
			return new LicenseFileCacheKey(walletKey);
		}

		private LicenseFileCacheKey(String walletKey) {
			this.walletKey = walletKey;
		}

		@Override
		public String toString() {
			return MoreObjects.toStringHelper(this).add("walletKey", walletKey).toString();
		}

		@Override
		public int hashCode() {
			return java.util.Objects.hash(walletKey);
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}
			if (obj == null || getClass() != obj.getClass()) {
				return false;
			}
			LicenseFileCacheKey other = (LicenseFileCacheKey) obj;
			return Objects.equal(this.walletKey, other.walletKey);
		}
	}
}
