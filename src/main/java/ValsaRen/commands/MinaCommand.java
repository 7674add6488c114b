/*
 * Handles /mina for players only: no arguments enters the player's mine, "reset" regenerates the
 * already loaded mine world, and "sair" leaves it. Any other input prints the usage line, and the
 * world work itself is delegated to MinaManager.
 */
package ValsaRen.commands;

import ValsaRen.ValsaRen_2;
import ValsaRen.objects.PlayerMine;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class MinaCommand implements CommandExecutor {

    private final ValsaRen_2 plugin;

    public MinaCommand(ValsaRen_2 plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {

        if (!(sender instanceof Player player)) {
            sender.sendMessage("§cApenas jogadores podem usar esse comando.");
            return true;
        }

        // No mine record is checked here, unlike reset.
        if (args.length == 0) {
            plugin.getMinaManager().enterMine(player);
            return true;
        }

        // The subcommand is matched ignoring case, so "RESET" works too.
        if (args.length == 1 && args[0].equalsIgnoreCase("reset")) {

            PlayerMine mine = plugin.getMineDataManager().getMine(player.getUniqueId());
            if (mine == null) {
                player.sendMessage("§cVocê ainda não possui uma mina.");
                return true;
            }

            // The world name is "mina_test_" plus the first 8 characters of the UUID string, as
            // MinaManager creates it. For example, 123e4567-e89b-... gives "mina_test_123e4567".
            // Reset only works while that world is loaded.
            World world = Bukkit.getWorld("mina_test_" + player.getUniqueId().toString().substring(0, 8));
            if (world == null) {
                player.sendMessage("§cSua mina não está carregada. Use §e/mina §cpara entrar primeiro!");
                return true;
            }

            // A false result is reported to the player as the mine needing to be empty; nothing is
            // reset in that case.
            if (!plugin.getMinaManager().resetMineWorld(world, mine)) {
                player.sendMessage("§cNão foi possível resetar sua mina agora; ela precisa estar vazia.");
                return true;
            }
            player.sendMessage("§bSua mina foi resetada com sucesso!");
            return true;
        }

        // Any other single word, or two or more arguments, falls through to the usage message.
        if (args.length == 1 && args[0].equalsIgnoreCase("sair")) {
            plugin.getMinaManager().leaveMine(player);
            return true;
        }

        player.sendMessage("§eUso correto: /mina, /mina reset ou /mina sair");
        return true;
    }
}
