package com.b3u.gobobonuki.howto;

import javax.microedition.khronos.opengles.GL10;

/**
 * Runs on the GL thread and needs owner.nameLabel still set then.
 */
final class NameLabelUploader implements Runnable {

    final CollectionScene owner;

    private final GL10 gl;

    NameLabelUploader(CollectionScene owner, GL10 gl) {
        this.owner = owner;
        this.gl = gl;
    }

    @Override
    public final void run() {
        owner.nameLabel.upload(gl);
    }
}
