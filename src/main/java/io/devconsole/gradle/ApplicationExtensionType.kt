package io.devconsole.gradle

import com.android.build.api.dsl.ApplicationExtension
import org.gradle.api.reflect.TypeOf

/** Extended type marker used to look up the [ApplicationExtension] in the project's extension container. */
internal class ApplicationExtensionType : TypeOf<ApplicationExtension>()
