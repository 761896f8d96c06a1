package dev.alien.client.module;

/** Local visual features must not change vanilla gameplay or reveal server-hidden information. */
public enum GameplayImpact { LOCAL_VISUAL, GAMEPLAY_CHANGING, REVEALS_HIDDEN_INFORMATION }
