/*
 * Holds one setting: the update interval in minutes, ten by default.
 */
package me.andy.statssigns.config;

public class SettingsConfig {
    public int update_interval_minutes = 10;
}
