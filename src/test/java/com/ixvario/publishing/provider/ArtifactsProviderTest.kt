/*
 * Checks that ArtifactsProvider adds the sources jar of an Android library to a Maven publication,
 * and that running the jar's task packs the source files into it.
 */
package com.ixvario.publishing.provider

import com.ixvario.evaluate
import com.ixvario.run
import java.io.File
import java.util.jar.JarFile
import org.gradle.api.publish.PublishingExtension
import org.gradle.api.publish.maven.MavenPublication
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

class ArtifactsProviderTest {

    @Test
    fun `adds the jar of the Android sources to a publication`(@TempDir dir: File) {
        // One Kotlin source gives the jar an entry to look for.
        File(dir, "src/main/java/A.kt").apply { parentFile.mkdirs() }.writeText("class A")
        File(dir, "build/libs").mkdirs()
        // maven-publish brings the PublishingExtension that the publication is created from.
        val project = evaluate(dir, "com.android.library") { pluginManager.apply("maven-publish") }
        val publication = project.extensions.getByType(PublishingExtension::class.java)
            .publications.create("release", MavenPublication::class.java)
        ArtifactsProvider(project).configure(publication)
        // single fails unless exactly one artifact was added.
        val sources = publication.artifacts.single()
        assertEquals("sources", sources.classifier)
        // The jar is written only when its task runs, so its file can be read only after this.
        run(project.tasks.getByName("androidSourcesJar"))
        assertNotNull(JarFile(sources.file).getEntry("A.kt"))
    }
}
