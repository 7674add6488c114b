// Stand-in for Bukkit's Sound: the sounds this project plays.
package org.bukkit;

public enum Sound { UI_TOAST_CHALLENGE_COMPLETE, BLOCK_NOTE_BLOCK_PLING, BLOCK_ANVIL_USE }
