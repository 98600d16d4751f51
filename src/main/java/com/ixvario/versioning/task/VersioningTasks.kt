package com.ixvario.versioning.task

import com.ixvario.versioning.VersioningPlugin
import com.ixvario.versioning.extension.AppVersioningExtension
import com.ixvario.versioning.extension.VersioningExtension
import org.gradle.api.DefaultTask
import org.gradle.api.Project
import org.gradle.api.tasks.TaskAction

/**
 * The base of the versioning tasks, which runs [action] on the [VersioningExtension] of the task's project.
 */
abstract class VersioningTask : DefaultTask() {

    init {
        group = VersioningPlugin.GROUP_TASK_NAME
    }

    protected abstract fun VersioningExtension.action()

    @TaskAction
    fun run() = project.extensions.getByType(VersioningExtension::class.java).action()
}

/**
 * The companion of each versioning task: registers it under [name].
 */
abstract class TaskRegistration(private val name: String, private val type: Class<out VersioningTask>) {

    fun register(project: Project) {
        project.tasks.register(name, type)
    }
}

/**
 * Prints the versionName and versionCode of an application or a dynamic feature, or the version of a library.
 */
abstract class ShowVersionInfoTask : VersioningTask() {

    override fun VersioningExtension.action() {
        if (this is AppVersioningExtension) {
            println("versionName: $versionName")
            println("versionCode: $versionCode")
        } else {
            println("version: $version")
        }
    }

    companion object : TaskRegistration("showVersionInfo", ShowVersionInfoTask::class.java)
}

/**
 * Prints the version alone, on one line.
 */
abstract class GetVersionTask : VersioningTask() {

    override fun VersioningExtension.action() = println(version)

    companion object : TaskRegistration("getVersion", GetVersionTask::class.java)
}

/**
 * Raises the major version, sets minor, patch and dev to 0, and saves them.
 */
abstract class IncreaseMajorVersionTask : VersioningTask() {

    override fun VersioningExtension.action() {
        major++
        minor = 0
        patch = 0
        dev = 0
        save()
    }

    companion object : TaskRegistration("increaseMajorVersion", IncreaseMajorVersionTask::class.java)
}

/**
 * Raises the minor version, sets patch and dev to 0, and saves them.
 */
abstract class IncreaseMinorVersionTask : VersioningTask() {

    override fun VersioningExtension.action() {
        minor++
        patch = 0
        dev = 0
        save()
    }

    companion object : TaskRegistration("increaseMinorVersion", IncreaseMinorVersionTask::class.java)
}

/**
 * Raises the patch version, sets dev to 0, and saves them.
 */
abstract class IncreasePatchVersionTask : VersioningTask() {

    override fun VersioningExtension.action() {
        patch++
        dev = 0
        save()
    }

    companion object : TaskRegistration("increasePatchVersion", IncreasePatchVersionTask::class.java)
}

/**
 * Raises the dev version and saves it.
 */
abstract class IncreaseDevVersionTask : VersioningTask() {

    override fun VersioningExtension.action() {
        dev++
        save()
    }

    companion object : TaskRegistration("increaseDevVersion", IncreaseDevVersionTask::class.java)
}
