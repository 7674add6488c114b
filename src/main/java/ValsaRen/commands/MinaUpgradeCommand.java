/*
 * Admin command that sets a player's mine level or block level directly. It checks the permission,
 * expects exactly three arguments (type, player name, level) and resolves the player's UUID. It
 * then loads the stored PlayerMine, changes one field and saves it at once. The sender always gets
 * a reply, and the target only if online.
 */
package ValsaRen.commands;

import ValsaRen.ValsaRen_2;
import ValsaRen.objects.PlayerMine;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class MinaUpgradeCommand implements CommandExecutor {

    private final ValsaRen_2 plugin;

    public MinaUpgradeCommand(ValsaRen_2 plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {

        // Checked before argument parsing, so a sender without permission never sees the usage
        // text.
        if (!sender.hasPermission("dlmina.admin")) {
            sender.sendMessage("§cVocê não tem permissão para usar este comando.");
            return true;
        }

        if (args.length != 3) {
            sender.sendMessage("§eUso correto: §f/mina upgrade <mina|blocos> <player> <nível>");
            return true;
        }

        // The type is lowercased so "MINA" or "Blocos" match the cases below.
        String tipo = args[0].toLowerCase();
        String nome = args[1];

        int nivel;
        try {
            // Any int is accepted as parsed, including zero and negatives; a non-number such as
            // "abc" stops here.
            nivel = Integer.parseInt(args[2]);
        } catch (NumberFormatException e) {
            sender.sendMessage("§cO nível precisa ser um número válido.");
            return true;
        }

        // Only online players are found this way; anyone else goes through the name-based UUID
        // below.
        Player alvo = Bukkit.getPlayerExact(nome);
        UUID uuid = null;

        if (alvo != null) {
            uuid = alvo.getUniqueId();
        } else {
            try {
                // Builds the name-based UUID of "OfflinePlayer:" plus the name, the form
                // offline-mode servers assign; a player stored under a different UUID then reports
                // no registered mine.
                uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + nome).getBytes());
            } catch (Exception ignored) {}
        }

        if (uuid == null) {
            sender.sendMessage("§cJogador não encontrado: §f" + nome);
            return true;
        }

        PlayerMine mine = plugin.getMineDataManager().getMine(uuid);
        if (mine == null) {
            sender.sendMessage("§cO jogador §f" + nome + " §cnão possui mina registrada.");
            return true;
        }

        // The player and mine are resolved before the type is checked, so an invalid type with an
        // unknown player reports the player problem first.
        switch (tipo) {
            case "mina" -> {
                // Saved immediately rather than left for the five-minute autosave.
                mine.setLevel(nivel);
                plugin.getMineDataManager().saveMine(mine);

                sender.sendMessage("§a✔ Nível da mina de §e" + nome + " §asetado para §b" + nivel);

                if (alvo != null)
                    alvo.sendMessage("§b⚒ Seu nível da mina foi ajustado para §e" + nivel + "§b por um administrador.");
            }

            case "blocos" -> {
                mine.setBlockLevel(nivel);
                plugin.getMineDataManager().saveMine(mine);

                sender.sendMessage("§a✔ Nível dos blocos de §e" + nome + " §asetado para §b" + nivel);

                if (alvo != null)
                    alvo.sendMessage("§b🧱 Seu nível dos blocos foi ajustado para §e" + nivel + "§b por um administrador.");
            }

            // An unknown type changes and saves nothing.
            default -> sender.sendMessage("§cTipo inválido! Use §fmina§c ou §fblocos§c.");
        }

        return true;
    }
}
