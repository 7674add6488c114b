// Stand-in for Bukkit's PluginCommand: a command a plug-in declared in its plugin.yml, run by its executor.
package org.bukkit.command;

import org.bukkit.plugin.Plugin;

public class PluginCommand extends Command {

    private final Plugin plugin;
    private final String permission;
    private CommandExecutor executor;

    public PluginCommand(String name, Plugin plugin, String permission) {
        super(name);
        this.plugin = plugin;
        this.permission = permission;
    }

    public Plugin getPlugin() { return plugin; }
    public String getPermission() { return permission; }
    public void setExecutor(CommandExecutor executor) { this.executor = executor; }

    public boolean execute(CommandSender sender, String label, String[] args) {
        return executor != null && executor.onCommand(sender, this, label, args);
    }
}
