package com.calteto.artecard.model;

import androidx.lifecycle.MutableLiveData;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * This is a process-wide singleton. MutableLiveData.setValue must run on the main thread, so every
 * method here that changes state must run there too.
 */
public class Cart {

    private static final Cart instance = new Cart();

    private MutableLiveData<Integer> totalCount;
    private MutableLiveData<Float> totalPrice;

    private MutableLiveData<Float> originalTotalPrice;
    private MutableLiveData<Float> discountPercentage;
    private MutableLiveData<String> discountCode;

    /**
     * Items are keyed by offer id, one entry per offer. Insertion order is kept, so items are
     * listed in the order offers were first added.
     */
    private LinkedHashMap<Long, CartItem> cartItems = new LinkedHashMap<>();

    /**
     * Costruttore di base (Singleton)
     */
    private Cart() {
        // All fields but the item map are still null here. emptyCart works because it goes
        // through the lazy getters, which create each LiveData before writing to it.
        emptyCart();
    }

    /**
     * Restituisce l'istanza del carrello
     * @return Istanza del carrello
     */
    public static Cart getInstance() {
        return instance;
    }

    /**
     * Restituisce gli item dentro il carrello
     * @return Lista degli item nel carrello
     */
    public List<CartItem> getCartItems() {
        // Returns a new list on every call. The CartItem and Pass objects in it are shared with
        // the cart.
        return new ArrayList<>(this.cartItems.values());
    }

    /**
     * Aggiunge un item al carrello
     * @param pass Pass da aggiungere al carrello
     * @return {@code true} Se l'item è stato aggiunto correttamente, {@code false} altrimenti
     */
    public boolean addItem(Pass pass) {
        Long idOfferta = pass.getIdOfferta();
        CartItem item;

        // The per-user cap applies only to event-related passes that have a maximum, and only once
        // the offer is already in the cart. Example: with a maximum of 2 and 2 already in the
        // cart, the third unit is refused and the totals are left unchanged.
        if (cartItems.containsKey(idOfferta)) {
            item = this.cartItems.get(idOfferta);

            if (pass.isEventRelated() && pass.getMassimoOfferteVendibiliPerUtente() != null && pass.getMassimoOfferteVendibiliPerUtente() <= item.getQuantita()) {
                return false;
            }

            item.setQuantita(item.getQuantita() + 1);
        } else {
            item = new CartItem(pass, 1);
        }

        cartItems.put(idOfferta, item);
        getTotalCount().setValue(getTotalCount().getValue() + 1);
        getTotalPrice().setValue(getTotalPrice().getValue() + pass.getPrezzoFinale());
        getOriginalTotalPrice().setValue(getOriginalTotalPriceValue() + pass.getPrezzo());
        return true;
    }

    /**
     * Aggiorna un item nel carrello
     * @param pass Pass da aggiornare
     * @param quantita Quantità da inserire per il Pass
     * @return {@code true} Se è stata inserita la quantità richiesta, {@code false} se è stata limitata al massimo vendibile
     */
    public boolean updateItem(Pass pass, int quantita) {

        Long idOfferta = pass.getIdOfferta();
        boolean possoAggiungere = true;

        // A quantity above the maximum is clamped and still stored. The false return tells the
        // caller the request was reduced.
        if (pass.isEventRelated() && pass.getMassimoOfferteVendibiliPerUtente() != null && pass.getMassimoOfferteVendibiliPerUtente() < quantita) {
            quantita = Integer.parseInt(String.valueOf(pass.getMassimoOfferteVendibiliPerUtente()));
            possoAggiungere = false;
        }

        CartItem item = new CartItem(pass, quantita);
        CartItem prevItem = cartItems.get(idOfferta);
        cartItems.put(idOfferta, item);

        if(prevItem != null) {
            // Totals move by the difference from the previous quantity. Example: with 3 in the
            // cart, a new quantity of 5 at price 10 adds 2 to the count and 20 to the price.
            quantita = quantita - prevItem.getQuantita();
        }

        getTotalCount().setValue(getTotalCount().getValue() + quantita);
        getTotalPrice().setValue(getTotalPrice().getValue() + (pass.getPrezzoFinale() * quantita));
        getOriginalTotalPrice().setValue(getOriginalTotalPriceValue() + (pass.getPrezzo() * quantita));

        return possoAggiungere;
    }

    /**
     * Rimuove un item dal carrello
     * @param pass Pass da rimuovere dal carrello
     * @return Item rimosso, {@code null} se non presente
     */
    public CartItem removeItem(Pass pass) {
        Long idOfferta = pass.getIdOfferta();
        CartItem item = cartItems.remove(idOfferta);

        if (item != null) {
            getTotalCount().setValue(getTotalCount().getValue() - item.getQuantita());
            // The amounts subtracted use the prices of the Pass passed in, not the stored one: the
            // discounted price from the total, the list price from the original total.
            getTotalPrice().setValue(getTotalPrice().getValue() - (item.getQuantita() * pass.getPrezzoFinale()));
            getOriginalTotalPrice().setValue(getOriginalTotalPriceValue() - (item.getQuantita() * pass.getPrezzo()));
            return item;
        }

        return null;
    }

    /**
     * Restituisce la quantità di un certo Pass presente nel carrello
     * @param pass Pass da ispezionare
     * @return int Quantità
     */
    public int getItemCount(Pass pass) {
        Long idOfferta = pass.getIdOfferta();

        if (cartItems.containsKey(idOfferta)) {
            return cartItems.get(idOfferta).getQuantita();
        }

        return 0;
    }

    /**
     * Svuota il carrello
     */
    public void emptyCart() {
        // Order matters: the original total must be zeroed before removeDiscount copies it into
        // the total price, and removeDiscount must still see the old items to clear their passes.
        getTotalCount().setValue(0);
        getTotalPrice().setValue(0f);
        getOriginalTotalPrice().setValue(0f);
        removeDiscount();
        cartItems = new LinkedHashMap<>();
    }

    public MutableLiveData<Integer> getTotalCount() {
        // Starting at 0 lets callers add to getValue() without unboxing null. If a setter is given
        // null, the next get creates a fresh LiveData.
        if (totalCount == null) {
            totalCount = new MutableLiveData<>();
            totalCount.setValue(0);
        }

        return totalCount;
    }

    public void setTotalCount(MutableLiveData<Integer> totalCount) {
        this.totalCount = totalCount;
    }

    public Integer getTotalCountValue() {
        return getTotalCount().getValue();
    }

    public MutableLiveData<Float> getTotalPrice() {
        if (totalPrice == null) {
            totalPrice = new MutableLiveData<>();
            totalPrice.setValue(0f);
        }

        return totalPrice;
    }

    public void setTotalPrice(MutableLiveData<Float> totalPrice) {
        this.totalPrice = totalPrice;
    }

    public Float getTotalPriceValue() {
        return getTotalPrice().getValue();
    }

    public List<Pass> getPassList() {
        List<Pass> passList = new ArrayList<>();

        try {
            List<CartItem> cartItemList = getCartItems();

            for (CartItem item : cartItemList) {
                Pass pass = item.getPass();

                // Each Pass is changed in place and then added quantita times as the same object.
                // This also overwrites the gross amount that applyDiscount set. Any exception
                // returns null instead of a partial list.
                pass.setPnr("");
                pass.setImportoPagamentoEuro(pass.getPrezzoFinale());
                pass.setSerialNumber(0L);
                pass.setImportoLordo(pass.getPrezzo());

                int quantita = item.getQuantita();
                for(int i=0; i < quantita; i++) {
                    passList.add(pass);
                }

            }
        } catch (Exception ex) {
            passList = null;
        }

        return passList;
    }

    public MutableLiveData<Float> getOriginalTotalPrice() {
        if (originalTotalPrice == null) {
            originalTotalPrice = new MutableLiveData<>();
            originalTotalPrice.setValue(0f);
        }

        return originalTotalPrice;
    }

    public void setOriginalTotalPrice(MutableLiveData<Float> originalTotalPrice) {
        this.originalTotalPrice = originalTotalPrice;
    }

    public Float getOriginalTotalPriceValue() {
        return getOriginalTotalPrice().getValue();
    }

    public MutableLiveData<Float> getDiscountPercentage() {
        if(discountPercentage == null) {
            discountPercentage = new MutableLiveData<>();
            discountPercentage.setValue(0f);
        }

        return discountPercentage;
    }

    public void setDiscountPercentage(MutableLiveData<Float> discountPercentage) {
        this.discountPercentage = discountPercentage;
    }

    public Float getDiscountPercentageValue() {
        return getDiscountPercentage().getValue();
    }

    public MutableLiveData<String> getDiscountCode() {
        if(discountCode == null) {
            discountCode = new MutableLiveData<>();
            discountCode.setValue(null);
        }

        return discountCode;
    }

    public void setDiscountCode(MutableLiveData<String> discountCode) {
        this.discountCode = discountCode;
    }

    public String getDiscountCodeValue() {
        return getDiscountCode().getValue();
    }

    public boolean applyDiscount(Discount discount) {
        boolean discounted = false;
        List<DiscountedPass> discountedPassList = discount.getListaScontoOfferta();

        // Only discounted offers already in the cart are updated. If none match, totals and code
        // stay as they were and the method returns false.
        for(DiscountedPass discountedPass : discountedPassList) {
            if (cartItems.containsKey(discountedPass.getIdOfferta())) {
                discounted = true;
                Pass pass = cartItems.get(discountedPass.getIdOfferta()).getPass();
                pass.setIdSconto(discount.getIdSconto());
                pass.setDescrizioneSconto(discount.getDescrizione());
                pass.setImportoLordo(Float.parseFloat(discountedPass.getPrezzoOfferta()));
                pass.setCodiceSconto(discount.getCodiceSconto());
                pass.setDataInizioSconto(discountedPass.getDataInizioScontoOfferta());
                pass.setPartner(discount.getPartner());
                pass.setPrezzoOfferta(discountedPass.getPrezzoOfferta());
                pass.setPrezzoScontato(discountedPass.getPrezzoScontato());
                pass.setPercentualeSconto(discountedPass.getPercentualeSconto());
            }
        }

        if(discounted) {
            getTotalPrice().setValue(getTotalPriceDiscounted());
            getDiscountPercentage().setValue(computeTotalPercentage());
            getDiscountCode().setValue(discount.getCodiceSconto());
        }
        return discounted;
    }

    public float computeTotalPercentage() {
        // Example: an original total of 40 discounted to 30 gives 100 - 75 = 25. The result is
        // rounded half up, so 12.5 becomes 13.
        float percentage = 100 - ((getTotalPriceValue() * 100) / getOriginalTotalPriceValue());
        return new BigDecimal(percentage).setScale(0, RoundingMode.HALF_UP).floatValue();
    }

    public float getTotalPriceDiscounted() {
        float importo = 0f;

        for(CartItem item : getCartItems()) {
            Pass pass = item.getPass();
            // A pass with a non-empty discount code uses its parsed discounted price. Example: 2
            // units discounted to 8 plus 1 unit at 5 gives 21.
            float price = pass.getCodiceSconto() != null && !pass.getCodiceSconto().isEmpty() ? Float.parseFloat(pass.getPrezzoScontato()) : pass.getPrezzo();
            importo += price * item.getQuantita();
        }

        return importo;
    }

    public void removeDiscount() {
        for(CartItem item : getCartItems()) {
            Pass pass = item.getPass();
            pass.setIdSconto(null);
            pass.setDescrizioneSconto(null);
            pass.setImportoLordo(null);
            pass.setCodiceSconto(null);
            pass.setDataInizioSconto(null);
            pass.setPartner(null);
            pass.setPrezzoOfferta(null);
            pass.setPrezzoScontato(null);
            pass.setPercentualeSconto(null);
        }

        getDiscountPercentage().setValue(0f);
        // The total is restored from the original total, so this relies on originalTotalPrice
        // holding the undiscounted sum.
        getTotalPrice().setValue(getOriginalTotalPrice().getValue());
        getDiscountCode().setValue(null);
    }

    public boolean isDiscounted() {
        // An empty code counts as no discount.
        return getDiscountCodeValue() != null && !getDiscountCodeValue().isEmpty();
    }

}
