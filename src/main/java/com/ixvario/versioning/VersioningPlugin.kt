package com.ixvario.versioning

import com.android.build.api.dsl.ApplicationExtension
import com.android.build.api.dsl.DynamicFeatureExtension
import com.android.build.api.dsl.LibraryExtension
import com.ixvario.printInfo
import com.ixvario.withApplicationPlugin
import com.ixvario.withDynamicFeaturePlugin
import com.ixvario.withLibraryPlugin
import com.ixvario.versioning.extension.AppVersioningExtension
import com.ixvario.versioning.extension.LibraryVersioningExtension
import com.ixvario.versioning.extension.VersioningExtension
import com.ixvario.versioning.task.GetVersionTask
import com.ixvario.versioning.task.IncreaseDevVersionTask
import com.ixvario.versioning.task.IncreaseMajorVersionTask
import com.ixvario.versioning.task.IncreaseMinorVersionTask
import com.ixvario.versioning.task.IncreasePatchVersionTask
import com.ixvario.versioning.task.ShowVersionInfoTask
import org.gradle.api.Plugin
import org.gradle.api.Project

/**
 * A [Plugin] that registers the versioning tasks and, after the project is evaluated, configures the
 * application versionName and versionCode, or the library version, from the [VersioningExtension].
 */
class VersioningPlugin : Plugin<Project> {

    /**
     * The [VersioningExtension] created when this plugin is applied.
     */
    lateinit var extension: VersioningExtension

    override fun apply(project: Project) {
        // The extension must exist before configure() reads it. A project with no application,
        // dynamic feature or library plugin never sets it.
        initExtension(project)
        registerTasks(project)
        configure(project)
    }

    private fun initExtension(project: Project) {
        project.withApplicationPlugin { extension = AppVersioningExtension.create(project) }
        project.withDynamicFeaturePlugin { extension = AppVersioningExtension.create(project) }
        project.withLibraryPlugin { extension = LibraryVersioningExtension.create(project) }
    }

    private fun registerTasks(project: Project) {
        ShowVersionInfoTask.register(project)
        GetVersionTask.register(project)
        IncreaseMajorVersionTask.register(project)
        IncreaseMinorVersionTask.register(project)
        IncreasePatchVersionTask.register(project)
        IncreaseDevVersionTask.register(project)
    }

    private fun configure(project: Project) {
        // Runs after the build script is evaluated, so the values written into the versioning
        // block are the ones applied.
        project.afterEvaluate {
            withApplicationPlugin {
                // The cast holds because initExtension() sets an AppVersioningExtension whenever the
                // application plugin is present.
                extensions.configure(ApplicationExtension::class.java) {
                    (extension as AppVersioningExtension).run {
                        defaultConfig.versionName = versionName
                        defaultConfig.versionCode = versionCode
                        printInfo("Setting versionName to $versionName")
                        printInfo("Setting versionCode to $versionCode")
                    }
                }
            }
            withDynamicFeaturePlugin {
                extensions.configure(DynamicFeatureExtension::class.java) {
                    (extension as AppVersioningExtension).run {
                    }
                }
            }
            withLibraryPlugin {
                extensions.configure(LibraryExtension::class.java) {
                    (extension as LibraryVersioningExtension).run {
                        // The label targets the Project, so its version gets the extension's
                        // version. Without it, `version` would resolve against a nearer receiver.
                        this@afterEvaluate.version = version
                        printInfo("Setting library version to $version")
                    }
                }
            }
        }
    }

    companion object {
        /**
         * The name of the extension that is added to the gradle project.
         */
        const val EXTENSION_NAME = "versioning"

        /**
         * The name of the gradle task group. This is used to group versioning tasks and make them show up together in gradle
         * help and tasks commands.
         */
        const val GROUP_TASK_NAME = "versioning"
    }
}
