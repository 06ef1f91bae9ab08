// Stand-in for the platform's account library, which cannot be had here.
package com.avast.business.platform.account;

import java.util.UUID;

public interface Account {

    UUID getId();

    Application getApplication();
}
