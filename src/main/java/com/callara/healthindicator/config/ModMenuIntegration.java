package com.callara.healthindicator.config;

/**
 * Declares no fields or methods.
 */
public class ModMenuIntegration {
}
