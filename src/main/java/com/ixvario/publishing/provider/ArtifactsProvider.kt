/*
 * Builds a sources Jar from the Android library's main Java source directories, classified as
 * "sources", and attaches it to a Maven publication; configure registers the task and realizes it
 * immediately.
 */
package com.ixvario.publishing.provider

import com.android.build.api.dsl.LibraryExtension
import org.gradle.api.Project
import org.gradle.api.publish.maven.MavenPublication
import org.gradle.api.tasks.bundling.Jar

class ArtifactsProvider(private val project: Project) : DataProvider(project) {

    fun configure(publication: MavenPublication) {
        publication.artifact(getAndroidSourcesJar(project))
    }

    private fun getAndroidSourcesJar(project: Project): Jar {
        val provider = project.tasks.register("androidSourcesJar", Jar::class.java) {
            archiveClassifier.set("sources")
            // Requires the Android library plugin; otherwise this cast throws when the task is
            // configured.
            val android = this.project.extensions.findByName("android") as LibraryExtension
            from(android.sourceSets.getByName("main").java.directories)
        }
        return provider.get()
    }
}
