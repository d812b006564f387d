package io.devconsole.gradle

/**
 * How a build variant is classified for DevConsole debug tooling.
 *
 * - [ENABLED]: the DevConsole runtime core, `:devconsole:devconsole`, is wired when auto-wiring
 *   is on; non-debug variants still get `:devconsole:devconsole-noop`.
 * - [DISABLED]: `:devconsole:devconsole-noop` is wired.
 * - [PROTECTED]: like [DISABLED]; a full runtime reaching the variant fails the build unless
 *   `failBuildOnUnsafeVariant = false`.
 */
enum class DevConsoleVariantPolicy { ENABLED, DISABLED, PROTECTED }
