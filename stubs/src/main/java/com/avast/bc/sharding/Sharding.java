// Stand-in for the platform's sharding library, which cannot be had here.
package com.avast.bc.sharding;

/**
 * The store that sharded data lives in.
 */
public interface Sharding {
}
