// Replacement of the in-app billing library's transaction.
package net.robotmedia.billing.model;

public class Transaction {
    public enum PurchaseState { PURCHASED, CANCELLED, REFUNDED }

    public String productId;
    public PurchaseState purchaseState;
}
