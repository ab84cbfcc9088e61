package com.ralvania.thebrokencontent.client.renderer;

// TinyTown allegiance necklace: worn like the COI allegiance necklace, same place on the chest.
public class TTNecklaceLayer extends COINecklaceLayer {
}
