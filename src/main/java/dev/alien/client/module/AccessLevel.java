package dev.alien.client.module;

/** Modules are either available in both editions or only in Alien Full. */
public enum AccessLevel { SHARED, FULL }
