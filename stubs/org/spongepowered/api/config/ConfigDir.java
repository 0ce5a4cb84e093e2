// Stands in for SpongeAPI's ConfigDir.
package org.spongepowered.api.config;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import com.google.inject.BindingAnnotation;

@BindingAnnotation
@Retention(RetentionPolicy.RUNTIME)
public @interface ConfigDir {
    boolean sharedRoot();
}
