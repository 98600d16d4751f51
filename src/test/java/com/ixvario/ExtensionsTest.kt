/*
 * Tests the Project helpers in com.ixvario: the check for the library plugin, the callback that
 * waits for it, the lookup of an extension from a child project, and the publishing and signing
 * blocks.
 */
package com.ixvario

import org.gradle.testfixtures.ProjectBuilder
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

class ExtensionsTest {

    private val project = ProjectBuilder.builder().build()

    @Test
    fun `checks and waits for a plugin`() {
        var applied = false
        // The callback is registered before the plugin exists, so it has to stay pending until the
        // plugin is applied.
        project.withLibraryPlugin { applied = true }
        val error = assertThrows<IllegalStateException> { project.checkLibraryPlugin() }
        assertEquals("requires an `com.android.library` to be applied", error.message)
        assertEquals(false, applied)
        // Applying the plugin both lets the check pass and fires the pending callback.
        project.pluginManager.apply("com.android.library")
        project.checkLibraryPlugin()
        assertEquals(true, applied)
    }

    @Test
    fun `finds extensions`() {
        val child = ProjectBuilder.builder().withParent(project).build()
        // Added only to the parent, so finding it through the child shows that the lookup reaches
        // up to the parent.
        project.extensions.add("shared", "value")
        assertEquals("value", child.extensionByName("shared"))
        child.pluginManager.apply("maven-publish")
        child.pluginManager.apply("signing")
        val seen = mutableListOf<Any>()
        child.publishing { seen += this }
        child.signing { seen += this }
        // Each block gets the extension itself as its receiver, in the order the blocks are
        // called.
        assertEquals(listOf("publishing", "signing").map { child.extensions.getByName(it) }, seen)
    }
}
