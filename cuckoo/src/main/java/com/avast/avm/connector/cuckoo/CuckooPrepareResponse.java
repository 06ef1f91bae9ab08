/*
 * Prepare-call response type that adds no members; Jackson omits its null properties when
 * serializing.
 */
package com.avast.avm.connector.cuckoo;

import com.avast.avm.connector.cuckoo.model.PrepareResponse;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonInclude(JsonInclude.Include.NON_NULL)
public final class CuckooPrepareResponse extends PrepareResponse {
}
