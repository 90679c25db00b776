package com.b3u.gobobonuki.howto;

import com.lib.opengl.sprite.TextSprite;

import javax.microedition.khronos.opengles.GL10;

/**
 * Runs on the GL thread; does nothing once the owner's release has cleared owner.numberLabel.
 */
final class NumberLabelUploader implements Runnable {

    final CollectionCardView owner;

    private final GL10 gl;

    NumberLabelUploader(CollectionCardView owner, GL10 gl) {
        this.owner = owner;
        this.gl = gl;
    }

    @Override
    public final void run() {
        TextSprite label = owner.numberLabel;
        if (label != null) label.upload(gl);
    }
}
