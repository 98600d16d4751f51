package com.ixvario.publishing.provider

import org.gradle.api.Project

/**
 * The base of the providers that add what a [Project] holds to its publications.
 */
abstract class DataProvider(project: Project)
