package com.b3u.gobobonuki.howto;

import javax.microedition.khronos.opengles.GL10;

/**
 * Runs on the GL thread; does nothing once the owner's release has cleared owner.cardItemLocalized.
 */
final class CardLocalizedUploader implements Runnable {

    final CollectionCardView owner;

    private final GL10 gl;

    CardLocalizedUploader(CollectionCardView owner, GL10 gl) {
        this.owner = owner;
        this.gl = gl;
    }

    @Override
    public final void run() {
        CardItem2D item = owner.cardItemLocalized;
        if (item != null) item.uploadTexture(gl);
    }
}
