// Stands in for SpongeAPI's UniqueAccount.
package org.spongepowered.api.service.economy.account;

import java.math.BigDecimal;

import org.spongepowered.api.event.Cause;
import org.spongepowered.api.service.economy.EconomyService.Currency;

public final class UniqueAccount {
    private BigDecimal balance = BigDecimal.ZERO;

    /**
     * Ignores currency and cause, and returns no TransactionResult.
     */
    public void deposit(Currency currency, BigDecimal amount, Cause cause) { balance = balance.add(amount); }

    public BigDecimal balance() { return balance; }
}
