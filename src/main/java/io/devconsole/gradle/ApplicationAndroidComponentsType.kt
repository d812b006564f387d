package io.devconsole.gradle

import com.android.build.api.variant.ApplicationAndroidComponentsExtension
import org.gradle.api.reflect.TypeOf

/** Used to look up the [ApplicationAndroidComponentsExtension] in the project's extension container. */
internal class ApplicationAndroidComponentsType : TypeOf<ApplicationAndroidComponentsExtension>()
