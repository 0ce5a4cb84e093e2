// Stands in for the EconomyService of an economy plug-in: accounts in memory.
package org.spongepowered.api.service.economy;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import org.spongepowered.api.service.economy.account.UniqueAccount;

public final class EconomyService {
    public enum Currency { COIN }

    private final Map<UUID, UniqueAccount> accounts = new HashMap<>();

    public Optional<UniqueAccount> findOrCreateAccount(UUID id) {
        return Optional.of(accounts.computeIfAbsent(id, key -> new UniqueAccount()));
    }

    public Currency defaultCurrency() { return Currency.COIN; }
}
