/*
 * Immutable pair of license file bytes and license id, created through Builder. Either field may
 * be null, and the temporary provider always leaves the id null.
 */
package com.avast.avm.installation.download.impl.license;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

public class AvLicenseFileProviderResponse {

	private final String licenseId;
	private final ByteString licenseFile;

	private AvLicenseFileProviderResponse(Builder builder) {
		this.licenseId = builder.licenseId;
		this.licenseFile = builder.licenseFile;
	}

	public String getLicenseId() {
		return licenseId;
	}

	public ByteString getLicenseFile() {
		return licenseFile;
	}

	@Override
	public String toString() {
		return MoreObjects.toStringHelper(this).add("licenseId", licenseId).add("licenseFile", licenseFile).toString();
	}

	@Override
	public int hashCode() {
		// Hash and equality cover both fields and tolerate nulls in either.
		return java.util.Objects.hash(licenseId, licenseFile);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		AvLicenseFileProviderResponse other = (AvLicenseFileProviderResponse) obj;
		return Objects.equal(this.licenseId, other.licenseId) && Objects.equal(this.licenseFile, other.licenseFile);
	}

	public static Builder builder() {
		return new Builder();
	}

	/**
	 * Copy builder: it starts from an existing response so one field can be replaced while the
	 * other is kept.
	 */
	public static Builder builder(AvLicenseFileProviderResponse response) {
		return new Builder(response);
	}

	public static class Builder {

		private String licenseId;
		private ByteString licenseFile;

		private Builder() {
		}

		private Builder(AvLicenseFileProviderResponse response) {
			this.licenseId = response.licenseId;
			this.licenseFile = response.licenseFile;
		}

		public Builder withLicenseId(String licenseId) {
			this.licenseId = licenseId;
			return this;
		}

		public Builder withLicense(ByteString license) {
			this.licenseFile = license;
			return this;
		}

		/**
		 * Field values are copied into the new response, so reusing or changing the builder
		 * afterwards does not alter a response already built.
		 */
		public AvLicenseFileProviderResponse build() {
			return new AvLicenseFileProviderResponse(this);
		}

	}

}
