package com.ixvario

import com.android.build.api.dsl.CommonExtension
import java.io.File
import kotlin.system.exitProcess
import org.gradle.api.Project
import org.gradle.api.Task
import org.gradle.api.internal.project.ProjectInternal
import org.gradle.testfixtures.ProjectBuilder

/**
 * Stands in for Gradle, which can't be had here. Arguments: a project folder, an Android plugin id, then tasks to run.
 */
fun main(args: Array<String>) {
    val project = evaluate(File(args[0]), args[1])
    args.drop(2).forEach { run(project.tasks.getByName(it)) }
    exitProcess(0) // Gradle's own threads would keep the process alive.
}

/**
 * Builds the project in [folder] with the versioning and Android [plugin]s and [script] as its build script.
 */
fun evaluate(folder: File, plugin: String, script: Project.() -> Unit = {}): Project =
    with(ProjectBuilder.builder().withProjectDir(folder).build()) {
        pluginManager.apply("com.ixvario.versioning")
        pluginManager.apply(plugin)
        extensions.configure(CommonExtension::class.java) {
            namespace = "com.example"
            compileSdk = 35
        }
        script()
        (this as ProjectInternal).projectEvaluationBroadcaster.afterEvaluate(this, state)
        this
    }

fun run(task: Task) = task.actions.forEach { it.execute(task) }
