package com.ixvario.versioning.extension

import com.ixvario.getPropertyOrDefault
import com.ixvario.versioning.VersioningPlugin
import java.util.Properties
import org.gradle.api.Project

/**
 * The `versioning` block. Its parts are read from `version.properties` in the project's folder when it is created,
 * a missing file or key reading as 0; a value set in the block wins over the file for that build.
 */
abstract class VersioningExtension(project: Project) {

    private val file = project.file("version.properties")

    private val properties = Properties().apply { if (file.exists()) file.reader().use { load(it) } }

    var major = read("major")
    var minor = read("minor")
    var patch = read("patch")
    var dev = read("dev")

    /**
     * `major.minor.patch`, with `-devN` behind it while [dev] is above 0, as in 1.2.3 and 1.2.3-dev4.
     */
    val version: String
        get() = "$major.$minor.$patch" + if (dev > 0) "-dev$dev" else ""

    private fun read(key: String) = properties.getPropertyOrDefault(key, "0").toInt()

    /**
     * Writes the four parts back into `version.properties`.
     */
    fun save() = file.writeText("major=$major\nminor=$minor\npatch=$patch\ndev=$dev\n")
}

/**
 * The [VersioningExtension] of an application or a dynamic feature, which gives its versionName and versionCode.
 */
abstract class AppVersioningExtension(project: Project) : VersioningExtension(project) {

    val versionName: String
        get() = version

    val versionCode: Int
        get() = major * 1000000 + minor * 10000 + patch * 100 + dev

    companion object {
        /** Adds the extension to the [project] under [VersioningPlugin.EXTENSION_NAME]. */
        fun create(project: Project): AppVersioningExtension =
            project.extensions.create(VersioningPlugin.EXTENSION_NAME, AppVersioningExtension::class.java, project)
    }
}

/**
 * The [VersioningExtension] of a library, whose [version] becomes the project's version.
 */
abstract class LibraryVersioningExtension(project: Project) : VersioningExtension(project) {

    companion object {
        /** Adds the extension to the [project] under [VersioningPlugin.EXTENSION_NAME]. */
        fun create(project: Project): LibraryVersioningExtension =
            project.extensions.create(VersioningPlugin.EXTENSION_NAME, LibraryVersioningExtension::class.java, project)
    }
}
