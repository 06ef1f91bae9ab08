package com.avast.avm.installation.setting.model;

import com.avast.business.assertion.ArgumentAssertion;
import com.google.common.base.CharMatcher;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Optional;
import java.util.regex.Pattern;

import org.apache.commons.codec.binary.Hex;

/**
 * An installation token. Legacy tokens are 64-character hex strings kept as given; other tokens
 * are arbitrary text.
 */
public final class AvInstallationId {

    private static final Pattern LEGACY_HEX_TOKEN_PATTERN = Pattern.compile("[0-9a-fA-F]{64}");
    // It can be any charset, it doesn't matter as long as we're consistent.
    private static final Charset TOKEN_CHARSET = StandardCharsets.UTF_8;

    private final String installationToken;
    private final boolean legacyHexToken;

    /**
     * Throws on a null or empty token, so every factory path rejects "".
     */
    private AvInstallationId(final String token, final boolean isLegacy) {
        ArgumentAssertion.mustNotBeNullOrEmpty(token, "installationToken");
        this.installationToken = token;
        this.legacyHexToken = isLegacy;
    }

    public String getInstallationToken() {
        return this.installationToken;
    }

    /**
     * Example: non-legacy "ab" encodes its UTF-8 bytes 0x61 0x62 as "6162". A legacy token is
     * returned unchanged, including any upper-case digits.
     */
    public String toHexString() {
        if (this.legacyHexToken) {
            return this.installationToken;
        }
        return Hex.encodeHexString(this.installationToken.getBytes(TOKEN_CHARSET));
    }

    /**
     * Always the UTF-8 bytes of the token text, even for legacy tokens. A 64-character legacy
     * token therefore yields 64 bytes, not 32 decoded ones.
     */
    public ByteString toByteString() {
        return ByteString.copyFrom(this.installationToken.getBytes(TOKEN_CHARSET));
    }

    public static AvInstallationId fromString(final String token) {
        ArgumentAssertion.mustNotBeNull(token, "token");
        return new AvInstallationId(token, false);
    }

    public static AvInstallationId fromString(final String token, final boolean legacyHexToken) {
        ArgumentAssertion.mustNotBeNull(token, "token");

        if (legacyHexToken) {
            if (!LEGACY_HEX_TOKEN_PATTERN.matcher(token).matches()) {
                throw new IllegalArgumentException(String.format("Token [%s] doesn't match the legacy HEX token pattern [%s].",
                        token, LEGACY_HEX_TOKEN_PATTERN));
            }
            return new AvInstallationId(token, true);
        }

        return fromString(token);
    }

    /**
     * Checks whether input string matches the legacy HEX token pattern [0-9a-fA-F]{64}
     *
     * @return whether input string matches
     */
    public static boolean matchesToLegacyToken(final String token) {
        // A null token throws NullPointerException from the matcher.
        return LEGACY_HEX_TOKEN_PATTERN.matcher(token).matches();
    }

    /**
     * just convert from {@link ByteString} bytes back to utf-8 {@link String}
     */
    public static Optional<String> parseToken(final ByteString tokenBytes) {
        // Malformed UTF-8 decodes to U+FFFD, which is non-ASCII, so such input yields an empty
        // result.
        final String tokenString = new String(tokenBytes.toByteArray(), TOKEN_CHARSET);
        return parseToken(tokenString);
    }

    /**
     * checks whether input String is valid token (all chars are ascii)
     * this should be used as converter from non-fixed-type token to {@link AvInstallationId}
     */
    public static Optional<String> parseToken(final String tokenString) {
        // An empty string passes this check, but it would still fail the non-empty check in the
        // constructor.
        if (CharMatcher.ascii().matchesAllOf(tokenString)) {
            return Optional.of(tokenString);
        }
        return Optional.empty();
    }

    /**
     * for legacy HEX token- it's had hexadecimal representation before
     */
    public static String parseLegacyToken(final ByteString legacyToken) {
        // Example: 32 raw bytes give 64 lower-case hex characters, which match
        // LEGACY_HEX_TOKEN_PATTERN.
        return Hex.encodeHexString(legacyToken.toByteArray());
    }


    /**
     * Compares only the token text and ignores the legacy flag. A legacy and a non-legacy id with
     * the same text are equal.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final AvInstallationId that = (AvInstallationId) o;
        return Objects.equal(installationToken, that.installationToken);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(installationToken);
    }
}
