/*
 * Toggles flight for a player who has a registered mine and stands in a mine world, switching
 * allow-flight and active flying on or off together.
 */
package ValsaRen.commands;

import ValsaRen.ValsaRen_2;
import ValsaRen.objects.PlayerMine;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class FlyCommand implements CommandExecutor {

    private final ValsaRen_2 plugin;

    public FlyCommand(ValsaRen_2 plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {

        if (!(sender instanceof Player player)) {
            sender.sendMessage("§cApenas jogadores podem usar este comando.");
            return true;
        }

        // Without a mine record the command is refused even inside the shared mina_test world.
        PlayerMine mine = plugin.getMineDataManager().getMine(player.getUniqueId());
        if (mine == null) {
            player.sendMessage("§cVocê precisa estar na sua mina para usar /fly!");
            return true;
        }


        // Flight is allowed in "mina_test", ignoring case, and in the player's own private mine,
        // named as MinaManager names it. No other world allows it.
        String worldName = player.getWorld().getName();
        if (!worldName.equalsIgnoreCase("mina_test")
                && !worldName.equals("mina_test_" + player.getUniqueId().toString().substring(0, 8))) {
            player.sendMessage("§cO /fly só pode ser usado dentro da mina!");
            return true;
        }

        // The new state is the opposite of the current allow-flight flag; allow-flight is set
        // before setFlying because Bukkit rejects setFlying(true) while flight is not allowed.
        boolean fly = !player.getAllowFlight();
        player.setAllowFlight(fly);
        player.setFlying(fly);

        player.sendMessage(fly ? "§aModo voo ativado!" : "§cModo voo desativado!");
        return true;
    }
}
