/*
 * The constructor writes the header and the loop extension, each addFrame appends one image, and
 * finish writes the trailer, so finish must come last. A frame is reduced to 12-bit colour boxes
 * and given a palette of the fullest boxes. compress then LZW-encodes it, using a codes table that
 * all frames share and that it clears first.
 */
package polaris.downloader.twitter.util.togif

import android.graphics.Bitmap

import java.io.ByteArrayOutputStream
import java.io.OutputStream

/**
 * Writes an endlessly looping GIF89a, one frame per addFrame. Each frame has its own 256-colour
 * table made of the colours that occur most in it, and LZW-compressed pixels.
 */
class GifEncoder(private val out: OutputStream, private val width: Int, private val height: Int,
                 private val delayCs: Int, private val sampleStep: Int) {

    /**
     * A key is prefix shl 8 or index, with the prefix below 4096 and the index below 256, so 20
     * bits cover every key; -1 marks no entry.
     */
    private val codes = IntArray(1 shl 20)

    init {
        out.write("GIF89a".toByteArray())
        writeShort(width)
        writeShort(height)
        // Per the GIF standard, this packed byte says there is no global colour table, so every
        // frame carries its own.
        out.write(byteArrayOf(0x70, 0, 0))
        out.write(byteArrayOf(0x21, 0xFF.toByte(), 11) + "NETSCAPE2.0".toByteArray() + byteArrayOf(3, 1, 0, 0, 0))
    }

    fun addFrame(bitmap: Bitmap) {
        val pixels = IntArray(width * height)
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height)
        // Colours are counted in 16 x 16 x 16 boxes; the 256 fullest boxes make the palette.
        val counts = IntArray(4096)
        // Only every sampleStep-th pixel is counted, but every pixel still gets an index below.
        for (i in pixels.indices step sampleStep.coerceAtLeast(1)) counts[box(pixels[i])]++
        val palette = (0 until 4096).filter { counts[it] > 0 }.sortedByDescending { counts[it] }.take(256)
            .map { (it shr 8 shl 20) or (it shr 4 and 15 shl 12) or (it and 15 shl 4) or 0x080808 }
        val nearest = IntArray(4096) { -1 }
        val indices = IntArray(pixels.size) { i ->
            val b = box(pixels[i])
            // The nearest entry is found once per box, from the first pixel that falls in it, and
            // reused after that; an empty palette gives 0.
            if (nearest[b] < 0) nearest[b] = palette.indices.minByOrNull { distance(palette[it], pixels[i]) } ?: 0
            nearest[b]
        }
        out.write(byteArrayOf(0x21, 0xF9.toByte(), 4, 0))
        writeShort(delayCs)
        out.write(byteArrayOf(0, 0, 0x2C))
        writeShort(0)
        writeShort(0)
        writeShort(width)
        writeShort(height)
        // A local table of 256 entries follows; slots beyond the palette are written as black.
        out.write(0x87)
        for (i in 0 until 256) {
            val c = palette.getOrElse(i) { 0 }
            out.write(byteArrayOf((c shr 16).toByte(), (c shr 8).toByte(), c.toByte()))
        }
        // Minimum code size 8: code 256 clears, 257 ends, and new strings start at 258.
        out.write(8)
        compress(indices)
        out.write(0)
    }

    fun finish() {
        out.write(0x3B)
        out.flush()
    }

    /**
     * Variable-width LZW as GIF wants it: 9-bit codes at first, up to 12 bits, and a clear code
     * when the 4096-entry table is full. Written in sub-blocks of at most 255 bytes.
     */
    private fun compress(indices: IntArray) {
        val data = ByteArrayOutputStream()
        var codeSize = 9
        var next = FIRST_CODE
        var bits = 0
        var bitCount = 0
        fun emit(code: Int) {
            bits = bits or (code shl bitCount)
            bitCount += codeSize
            while (bitCount >= 8) {
                data.write(bits and 0xFF)
                bits = bits ushr 8
                bitCount -= 8
            }
            // The width grows once next has reached 1 shl codeSize: next 512 moves from 9 bits to
            // 10, capped at 12.
            if (next >= (1 shl codeSize) && codeSize < 12) codeSize++
        }
        codes.fill(-1)
        emit(CLEAR)
        var prefix = indices[0]
        for (i in 1 until indices.size) {
            val key = prefix shl 8 or indices[i]
            if (codes[key] >= 0) {
                prefix = codes[key]
                continue
            }
            emit(prefix)
            if (next < 4096) {
                codes[key] = next++
            } else {
                // A full table sends the clear code at 12 bits and restarts at 9.
                emit(CLEAR)
                codes.fill(-1)
                next = FIRST_CODE
                codeSize = 9
            }
            prefix = indices[i]
        }
        emit(prefix)
        emit(CLEAR + 1)
        if (bitCount > 0) data.write(bits and 0xFF)
        val bytes = data.toByteArray()
        // 600 bytes go out as blocks of 255, 255 and 90, each led by its length.
        for (start in bytes.indices step 255) {
            val size = minOf(255, bytes.size - start)
            out.write(size)
            out.write(bytes, start, size)
        }
    }

    /**
     * Keeps the top 4 bits of red, green and blue: 0xFF12AB34 gives 0x1A3.
     */
    private fun box(color: Int) = (color shr 12 and 0xF00) or (color shr 8 and 0xF0) or (color shr 4 and 0xF)

    private fun distance(a: Int, b: Int): Int {
        val r = (a shr 16 and 0xFF) - (b shr 16 and 0xFF)
        val g = (a shr 8 and 0xFF) - (b shr 8 and 0xFF)
        val bl = (a and 0xFF) - (b and 0xFF)
        return r * r + g * g + bl * bl
    }

    private fun writeShort(value: Int) {
        out.write(value and 0xFF)
        out.write(value shr 8 and 0xFF)
    }

    companion object {
        private const val CLEAR = 256
        private const val FIRST_CODE = 258
    }
}
