package io.devconsole.gradle

import com.android.build.api.dsl.DynamicFeatureExtension
import org.gradle.api.reflect.TypeOf

/** Extended type marker used to look up the [DynamicFeatureExtension] in the project's extension container. */
internal class DynamicFeatureExtensionType : TypeOf<DynamicFeatureExtension>()
