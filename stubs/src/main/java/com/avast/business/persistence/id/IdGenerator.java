// Stand-in for the platform's persistence library, which cannot be had here.
package com.avast.business.persistence.id;

public interface IdGenerator<T> {

    T generate();
}
