/*
 * Detects fast repeated block breaking in mina_test and challenges the player to type a random
 * code. Each break time is compared with the previous one, and a gap shorter than the expected
 * speed counts as a suspicious hit. Enough hits start a challenge, whose code is kept per player
 * until verify matches it, a wrong answer arrives or a delayed task fires. A failure clears the
 * player's counters and applies the configured punishment. All state lives in in-memory maps keyed
 * by player UUID.
 */
package ValsaRen.managers;

import ValsaRen.ValsaRen_2;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class AntiMacroManager {

    private final ValsaRen_2 plugin;

    private final Map<UUID, Long> lastBreak = new HashMap<>();
    private final Map<UUID, Integer> blockCount = new HashMap<>();
    private final Map<UUID, Integer> suspiciousHits = new HashMap<>();
    /**
     * Open challenge code per player; a key being present means a challenge is pending.
     */
    private final Map<UUID, String> activeChallenges = new HashMap<>();

    private final Random random = new Random();

    // CONFIG
    private final int windowSize;
    private final int suspiciousThreshold;
    private final long expectedSpeed;
    private final int responseTime;
    private final String onFail;
    private final String failCommand;

    /**
     * Config values are read once here, so later changes to the config do not affect this
     * instance.
     */
    public AntiMacroManager(ValsaRen_2 plugin) {
        this.plugin = plugin;

        // padrão de 150 blocos
        this.windowSize = plugin.getConfig().getInt("anti-macro.check-every-blocks", 150);

        this.suspiciousThreshold = plugin.getConfig().getInt("anti-macro.suspicious-threshold", 3);
        this.expectedSpeed = plugin.getConfig().getLong("anti-macro.expected-speed-ms", 40);
        this.responseTime = plugin.getConfig().getInt("anti-macro.max-response-time", 10);
        this.onFail = plugin.getConfig().getString("anti-macro.on-fail", "kick");
        this.failCommand = plugin.getConfig().getString("anti-macro.fail-command", "kick %player% Macro detectado!");
    }

    public void handleBlockBreak(Player player) {

        if (!plugin.getConfig().getBoolean("anti-macro.enabled", true)) return;

        if (!player.getWorld().getName().equalsIgnoreCase("mina_test")) return;

        UUID uuid = player.getUniqueId();

        long now = System.currentTimeMillis();
        // A player's first break has no stored time and reads a gap of zero, which counts as
        // suspicious whenever expectedSpeed is above zero.
        long last = lastBreak.getOrDefault(uuid, now);
        long diff = now - last;

        lastBreak.put(uuid, now);

        // contador geral
        int count = blockCount.getOrDefault(uuid, 0) + 1;
        blockCount.put(uuid, count);

        // verificação suspeitas
        if (diff < expectedSpeed) {

            int suspicious = suspiciousHits.getOrDefault(uuid, 0) + 1;
            suspiciousHits.put(uuid, suspicious);

            if (suspicious >= suspiciousThreshold) {

                // While a challenge is open, further hits keep counting but start no second
                // challenge; the count is reset only when a challenge actually starts.
                if (!activeChallenges.containsKey(uuid)) {
                    triggerChallenge(player);
                    suspiciousHits.put(uuid, 0);
                }
            }
        }

        // a cada X blocos quebrados reseta a checagem
        if (count >= windowSize) {
            blockCount.put(uuid, 0);
            suspiciousHits.put(uuid, 0);
        }
    }

    private void triggerChallenge(Player player) {

        UUID uuid = player.getUniqueId();

        String code = generateCode();
        activeChallenges.put(uuid, code);

        player.sendTitle(
                "§e⚠️ Verificação Anti-Macro",
                "§7Digite §a/verificar " + code + " §7em até §c" + responseTime + "s",
                10, 100, 10
        );

        player.sendMessage("§e[ANTI-MACRO] §7Digite §a/verificar " + code + " §7para confirmar que está jogando.");

        // The delay is responseTime seconds in ticks, for example 10 s gives 200 ticks. A verified
        // or failed challenge is no longer in the map, and a newer one holds another code, so
        // nothing happens.
        Bukkit.getScheduler().runTaskLater(plugin, () -> {

            if (code.equals(activeChallenges.get(uuid))) {
                fail(player);
            }

        }, responseTime * 20L);
    }

    public void verify(Player player, String input) {

        UUID uuid = player.getUniqueId();

        if (!activeChallenges.containsKey(uuid)) {
            player.sendMessage("§eVocê não possui nenhuma verificação ativa.");
            return;
        }

        String code = activeChallenges.get(uuid);

        // Codes are compared ignoring case, so "ab3c" matches "AB3C"; any other input fails at
        // once with no second attempt.
        if (code.equalsIgnoreCase(input)) {
            player.sendMessage("§a✅ Verificação concluída com sucesso!");
            activeChallenges.remove(uuid);
        } else {
            fail(player);
        }
    }

    private void fail(Player player) {

        UUID uuid = player.getUniqueId();

        activeChallenges.remove(uuid);
        suspiciousHits.put(uuid, 0);
        blockCount.put(uuid, 0);

        String failMsg = plugin.getConfig().getString("anti-macro.fail-message", "§c❌ Você falhou no teste anti-macro!");
        player.sendMessage(failMsg);

        // An onFail value other than kick, command or alert matches no case, so only the message
        // above is sent.
        switch (onFail.toLowerCase()) {
            case "kick" -> player.kickPlayer("§cMacro detectado!");
            case "command" -> Bukkit.dispatchCommand(
                    Bukkit.getConsoleSender(),
                    failCommand.replace("%player%", player.getName())
            );
            case "alert" -> Bukkit.broadcastMessage("§c⚠ O jogador §e" + player.getName() + " §cfoi detectado usando macro!");
        }
    }

    private String generateCode() {
        // Four characters from this 33-character set give 33^4 = 1,185,921 possible codes.
        String chars = "ABCDEFGHJKLMNPQRSTUVWXYZ123456789";
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < 4; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }

        return sb.toString();
    }
}
