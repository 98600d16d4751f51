/*
 * Gradle helpers for Project and Task that check or react to applied plugins, look up extensions
 * with a root-project fallback, log at info level, and configure the publishing and signing
 * extensions by name.
 */
package com.ixvario

import java.util.Properties
import org.gradle.api.Project
import org.gradle.api.Task
import org.gradle.api.publish.PublishingExtension
import org.gradle.plugins.signing.SigningExtension

/**
 * Falls back to default only when getProperty yields null, meaning the key is absent from the
 * Properties and its defaults table.
 */
fun Properties.getPropertyOrDefault(key: String, default: String) = this.getProperty(key) ?: default

fun Project.hasPlugin(plugin: String) =
    pluginManager.hasPlugin(plugin)

@Suppress("UNUSED")
fun Project.withPlugin(plugin: String, block: () -> Unit) {
    // Gradle runs the block at once if the plugin is already applied, otherwise later when it gets
    // applied.
    pluginManager.withPlugin(plugin) { block() }
}

@Suppress("UNUSED")
fun Project.checkPlugin(
    plugin: String,
    lazyMessage: () -> Any = { "requires an `$plugin` to be applied" }
) {
    if (!hasPlugin(plugin)) {
        // The message lambda is evaluated only on failure.
        throw IllegalStateException(lazyMessage().toString())
    }
}

@Suppress("UNUSED")
fun Project.checkLibraryPlugin() {
    checkPlugin("com.android.library")
}

@Suppress("UNUSED")
fun Project.withApplicationPlugin(block: () -> Unit) {
    withPlugin("com.android.application") { block() }
}

@Suppress("UNUSED")
fun Project.withDynamicFeaturePlugin(block: () -> Unit) {
    withPlugin("com.android.dynamic-feature") { block() }
}

@Suppress("UNUSED")
fun Project.withLibraryPlugin(block: () -> Unit) {
    withPlugin("com.android.library") { block() }
}

@Suppress("UNUSED")
fun Project.extensionByName(name: String): Any? =
    extensions.findByName(name) ?: rootProject.extensions.findByName(name)

inline fun Project.printInfo(message: String) {
    logger.info(message)
}

inline fun Task.printInfo(message: String) {
    logger.info(message)
}

@Suppress("UNUSED")
fun Project.publishing(configure: PublishingExtension.() -> Unit): Unit =
    extensions.configure("publishing", configure)

@Suppress("UNUSED")
fun Project.signing(configure: SigningExtension.() -> Unit): Unit =
    extensions.configure("signing", configure)
