package io.devconsole.gradle

import com.android.build.api.variant.LibraryAndroidComponentsExtension
import org.gradle.api.reflect.TypeOf

/** Used to look up the [LibraryAndroidComponentsExtension] in the project's extension container. */
internal class LibraryAndroidComponentsType : TypeOf<LibraryAndroidComponentsExtension>()
