/*
 * Tests the versioning plugin on projects in a temporary folder, each seeded with 1.2.3-dev4 in
 * version.properties. It checks the app's defaultConfig values, that the increase tasks save to
 * the file, and what the show and get tasks print.
 */
package com.ixvario.versioning

import com.android.build.api.dsl.ApplicationExtension
import com.ixvario.evaluate
import com.ixvario.run
import com.ixvario.versioning.extension.AppVersioningExtension
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.PrintStream
import org.gradle.api.Project
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

class VersioningPluginTest {

    @TempDir
    lateinit var dir: File

    private fun project(plugin: String, script: Project.() -> Unit = {}): Project {
        // Rewritten on each call, so every task in the loop below starts from 1.2.3-dev4 and not
        // from what the previous task saved.
        File(dir, "version.properties").writeText("major=1\nminor=2\npatch=3\ndev=4")
        return evaluate(dir, plugin, script)
    }

    @Test
    fun `sets the version from the file or the versioning block`() {
        fun Project.config() = extensions.getByType(ApplicationExtension::class.java).defaultConfig
        val app = project("com.android.application").config()
        // versionCode is 1*1000000 + 2*10000 + 3*100 + 4 = 1020304.
        assertEquals("1.2.3-dev4" to 1020304, app.versionName to app.versionCode)
        val set = project("com.android.application") {
            // The block overrides the file's dev=4 for this build only, which drops the -dev
            // suffix.
            extensions.configure(AppVersioningExtension::class.java) { dev = 0 }
        }
        assertEquals("1.2.3", set.config().versionName)
    }

    @Test
    fun `increase tasks raise one part, reset the lower ones and save them`() {
        mapOf(
            "increaseDevVersion" to "1.2.3-dev5",
            "increasePatchVersion" to "1.2.4",
            "increaseMinorVersion" to "1.3.0",
            "increaseMajorVersion" to "2.0.0",
        ).forEach { (task, version) ->
            run(project("com.android.library").tasks.getByName(task))
            // This project is built without rewriting the file, so its version can only come from
            // what the task saved.
            assertEquals(version, evaluate(dir, "com.android.library").version)
        }
    }

    @Test
    fun `show and get tasks print the version`() {
        val feature = project("com.android.dynamic-feature").tasks
        val library = project("com.android.library").tasks
        val out = ByteArrayOutputStream()
        val stdout = System.out
        // Output is captured by swapping System.out, which is restored before the assertion.
        System.setOut(PrintStream(out))
        run(feature.getByName("showVersionInfo"))
        listOf("showVersionInfo", "getVersion").forEach { run(library.getByName(it)) }
        System.setOut(stdout)
        // The feature prints its name and code as an app does, while the library prints only its
        // version, once for each task.
        assertEquals("versionName: 1.2.3-dev4\nversionCode: 1020304\nversion: 1.2.3-dev4\n1.2.3-dev4\n", "$out")
    }
}
