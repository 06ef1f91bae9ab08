/**
 * Spring's NonNullApi makes this package's parameters and return values non-null by default.
 */
@NonNullApi
package com.avast.avm.installation.token;

import org.springframework.lang.NonNullApi;
