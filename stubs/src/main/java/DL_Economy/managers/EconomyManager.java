// Stand-in for DL_Economy's EconomyManager: balances per player and currency, in memory.
package DL_Economy.managers;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class EconomyManager {

    private final Map<UUID, Map<String, Double>> balances = new HashMap<>();

    public double getBalance(UUID uuid, String currency) {
        return balances.getOrDefault(uuid, Map.of()).getOrDefault(currency, 0.0);
    }

    public void addBalance(UUID uuid, String currency, double amount) {
        balances.computeIfAbsent(uuid, key -> new HashMap<>()).merge(currency, amount, Double::sum);
    }

    public void removeBalance(UUID uuid, String currency, double amount) {
        addBalance(uuid, currency, -amount);
    }
}
