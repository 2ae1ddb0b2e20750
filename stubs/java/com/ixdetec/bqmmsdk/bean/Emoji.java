// Stand-in for the emoji SDK's sticker ("face") bean. Stickers come only from the vendor's
// server, which this stand-in does not reach, so no instance is ever handed to the app.
package com.ixdetec.bqmmsdk.bean;

public class Emoji {
}
