package io.devconsole.gradle

import com.android.build.api.dsl.LibraryExtension
import org.gradle.api.reflect.TypeOf

/** Extended type marker used to look up the [LibraryExtension] in the project's extension container. */
internal class LibraryExtensionType : TypeOf<LibraryExtension>()
