/*
 * A class with no properties or methods; its instances carry no data.
 */
package com.melvilor.rustcompanion

class EmptyBody
