/**
 * Makes parameters and return values in this package non-null by default.
 */
@NonNullApi
package com.avast.avm.tasks;

import org.springframework.lang.NonNullApi;
