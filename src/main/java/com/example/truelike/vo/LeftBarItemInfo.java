package com.example.truelike.vo;

/** An item of the player's side bar lists (the lists stay empty). */
public class LeftBarItemInfo {
}
