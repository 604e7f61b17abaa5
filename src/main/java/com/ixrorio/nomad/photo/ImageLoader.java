package com.ixrorio.nomad.photo;

/**
 * Loader of photos in the background; PhotoClientUtil keeps a place for one and loads with its
 * own thread.
 */
class ImageLoader {
}
