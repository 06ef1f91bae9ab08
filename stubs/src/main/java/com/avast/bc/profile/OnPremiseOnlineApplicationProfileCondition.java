// Stand-in for the platform's profile library, which cannot be had here.
package com.avast.bc.profile;

import org.springframework.context.annotation.Condition;
import org.springframework.context.annotation.ConditionContext;
import org.springframework.core.env.Profiles;
import org.springframework.core.type.AnnotatedTypeMetadata;

/**
 * Matches when the "on-premise" profile is active.
 */
public class OnPremiseOnlineApplicationProfileCondition implements Condition {

    @Override
    public boolean matches(ConditionContext context, AnnotatedTypeMetadata metadata) {
        return context.getEnvironment().acceptsProfiles(Profiles.of("on-premise"));
    }
}
