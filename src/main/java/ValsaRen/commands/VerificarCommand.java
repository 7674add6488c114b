/*
 * Handles /verificar: the console is refused, a player giving anything but exactly one argument
 * gets the usage line, and a single argument is passed as the code, with the player, to the
 * anti-macro manager's verify.
 */
package ValsaRen.commands;

import ValsaRen.ValsaRen_2;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Answers the anti-macro challenge: /verificar <código> hands the code to AntiMacroManager.
 */
public class VerificarCommand implements CommandExecutor {

    private final ValsaRen_2 plugin;

    public VerificarCommand(ValsaRen_2 plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {

        if (!(sender instanceof Player player)) {
            sender.sendMessage("§cApenas jogadores podem usar este comando.");
            return true;
        }

        if (args.length != 1) {
            player.sendMessage("§eUso correto: /verificar <código>");
            return true;
        }

        plugin.getAntiMacroManager().verify(player, args[0]);
        // Every path returns true, so Bukkit never adds its own usage text on top of these
        // messages.
        return true;
    }
}
