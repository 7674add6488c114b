// Stand-in for Bukkit's console sender: holds every permission; what it is sent is printed.
package org.bukkit.command;

import org.bukkit.Bukkit;

public class ConsoleCommandSender implements CommandSender {

    @Override
    public String getName() { return "CONSOLE"; }

    @Override
    public void sendMessage(String message) {
        Bukkit.getServer().print("[CONSOLE] " + message);
    }

    @Override
    public boolean hasPermission(String permission) { return true; }
}
