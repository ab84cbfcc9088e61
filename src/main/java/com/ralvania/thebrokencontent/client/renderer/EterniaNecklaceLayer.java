package com.ralvania.thebrokencontent.client.renderer;

// Worn like the COI allegiance necklace: same place on the chest.
public class EterniaNecklaceLayer extends COINecklaceLayer {
}
