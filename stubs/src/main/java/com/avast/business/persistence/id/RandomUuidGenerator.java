// Stand-in for the platform's persistence library, which cannot be had here.
package com.avast.business.persistence.id;

import java.util.UUID;

import javax.inject.Named;

@Named
public class RandomUuidGenerator implements IdGenerator<UUID> {

    @Override
    public UUID generate() {
        return UUID.randomUUID();
    }
}
